<?xml version="1.0" encoding="UTF-8" standalone="no"?>
<WorkflowDefinition name="OrderProcess" transfer="true" validate="true">
  <Field array="true" name="F_Trackers" type="64"/>
  <Field array="false" name="customer" type="2"/>
  <Field array="false" name="amount" type="8"/>
  <Field array="true" name="items" type="2"/>
  <Field array="false" name="invoice" type="32"/>
  <Field array="false" name="confirmation" type="2"/>
  <Field array="false" name="orderId" type="2"/>
  <Map name="Workflow" startStep="0">
    <LaunchStep id="0" name="LaunchStep" x="0" y="0">
      <Route id="0" to="1"/>
    </LaunchStep>
    <Step id="1" name="Receive order" x="0" y="0">
      <Attribute name="operation">
        <Value type="String">submitOrder</Value>
      </Attribute>
      <Attribute name="partnerLink">
        <Value type="String">OrderLink</Value>
      </Attribute>
      <Attribute name="wsAction">
        <Value type="String">receive</Value>
      </Attribute>
      <Route id="1" to="2"/>
      <Parameter array="false" name="customer" type="2"/>
      <Parameter array="false" name="amount" type="8"/>
      <Parameter array="true" name="items" type="2"/>
    </Step>
    <Step id="2" name="Confirm order" x="0" y="0">
      <Attribute name="operation">
        <Value type="String">submitOrder</Value>
      </Attribute>
      <Attribute name="partnerLink">
        <Value type="String">OrderLink</Value>
      </Attribute>
      <Attribute name="wsAction">
        <Value type="String">reply</Value>
      </Attribute>
      <Parameter array="false" name="confirmation" type="2"/>
    </Step>
    <Step id="3" name="Receive invoice" x="0" y="0">
      <Attribute name="operation">
        <Value type="String">sendInvoice</Value>
      </Attribute>
      <Attribute name="partnerLink">
        <Value type="String">OrderLink</Value>
      </Attribute>
      <Attribute name="wsAction">
        <Value type="String">receive</Value>
      </Attribute>
      <Attribute name="wsFolder">
        <Value type="String">/Invoices</Value>
      </Attribute>
      <Attribute name="wsLibrary">
        <Value type="String">OS1</Value>
      </Attribute>
      <Parameter array="false" name="orderId" type="2"/>
      <Parameter array="false" name="invoice" type="32"/>
    </Step>
  </Map>
  <PartnerLink inbound="true" name="OrderLink" portTypeName="OrderPort" portTypeNamespace="urn:example:orders"/>
</WorkflowDefinition>
