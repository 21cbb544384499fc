/*
 * Runs the listener web application once for the whole class through ListenerFixture and exercises
 * it over HTTP. It covers the WSDL, workflow XML and DTD it serves, its listing and diagnostics
 * pages, stored schemas, the UDDI discovery and inquiry endpoints, and the admin trace and cache
 * functions. It also sends SOAP posts that create work objects in the engine. Engine-side checks
 * poll the work objects, so an object that appears shortly after the reply is still found. One
 * test transfers the workflow again and updates the fixture's version and revision, so tests that
 * run after it build SOAPActions for the new transfer.
 */
package filenet.ws.listener.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.idm.toolkit.VWIDMBaseFactory;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.pe.Engine;

/**
 * The listener web application with the stand-in engine holding the sample workflow OrderProcess:
 * what its GETs serve, and the SOAP messages it hands to the workflow.
 */
public class WSListenerServletTest
{
	/**
	 * Shared by every test; the admin test changes its version and revision fields.
	 */
	private static ListenerFixture s_f;

	@BeforeClass
	public static void start() throws Exception
	{
		s_f = ListenerFixture.start();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		s_f.stop();
	}

	/**
	 * Scans all work objects up to 100 times, 50 ms apart (about 5 s), and returns the first whose
	 * field equals value, or null. Calling equals on value also passes over objects that lack the
	 * field.
	 */
	private static Engine.WorkObject workObject(String field, String value) throws Exception
	{
		for (int i = 0; i < 100; i++)
		{
			Engine.WorkObject[] wos = s_f.engine.getEngine().getWorkObjects();
			for (int j = 0; j < wos.length; j++)
				if (value.equals(wos[j].fields.get(field)))
					return wos[j];
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * The content type used for SOAP posts that carry a single XML part.
	 */
	private static String xml(String text)
	{
		return "text/xml; charset=utf-8";
	}

	@Test(timeout = 120000)
	public void servesTheWorkflowsWSDLAndItsXML() throws Exception
	{
		String wsdl = s_f.get("/wc/OrderProcess?wsdl", null);
		assertTrue(wsdl, wsdl.startsWith("200 ") && wsdl.contains("<operation name=\"submitOrder\"><input message=\"tns:submitOrderRequest\"/><output"));
		// The WSDL's soapAction is the synchronous action (with &sync=1), with & escaped as &amp;
		// because it sits in an XML attribute.
		assertTrue(wsdl, wsdl.contains("soapAction=\"" + s_f.action("submitOrder", "&sync=1").replace("&", "&amp;") + "\""));
		// The endpoint address ends in the fixture's current revision, which is 2 once the admin
		// test has run.
		assertTrue(wsdl, wsdl.contains("/P8BPMWSBroker/wc/OrderProcess/" + s_f.revision + "\"/>"));
		String wf = s_f.get("/wc/OrderProcess?wf", null);
		assertTrue(wf, wf.startsWith("200 ") && wf.contains("<WorkflowDefinition name=\"OrderProcess\"") && wf.contains("name=\"Receive invoice\""));
		String other = s_f.get("/wc/OrderProcess?xml", null);
		// A query other than wsdl or wf is answered with a 500 naming the query.
		assertTrue(other, other.startsWith("500 ") && other.contains("Query String xml is not supported."));
	}

	@Test(timeout = 120000)
	public void servesTheWorkflowDTD() throws Exception
	{
		String dtd = s_f.get("/wc/WorkflowDefinition.dtd", null);
		assertTrue(dtd, dtd.startsWith("200 ") && dtd.contains("<!ELEMENT WorkflowDefinition (Field*, Map*, Milestone*, PartnerLink*, RuleSet*)>"));
	}

	@Test(timeout = 120000)
	public void listsWorkClassesAndConnectionPoints() throws Exception
	{
		String list = s_f.get("/list", null);
		assertTrue(list, list.contains("<br>OrderProcess") && list.contains("Work Class information for connection point: CP1"));
		String cps = s_f.get("/listcp", null);
		// The connection point's URL carries the engine's actual port, which the fixture wrote
		// into the content data.
		assertTrue(cps, cps.contains("Number of defined connection points = 1") && cps.contains("CP1 = corba://localhost:" + s_f.engine.getPort() + "/1"));
	}

	@Test(timeout = 120000)
	public void servesAStoredSchemaWhoseIncludesPointAtTheListener() throws Exception
	{
		String xsd = s_f.get("/_xsd_/PurchaseOrder.xsd", null);
		// Includes in a stored schema are rewritten as absolute URLs under the listener's _xsd_
		// path; a schema that is not stored gives a 500.
		assertTrue(xsd, xsd.startsWith("200 ") && xsd.matches("(?s).*<xsd:include schemaLocation=\"http://[^\"]+/P8BPMWSBroker/_xsd_/Address.xsd\"/>.*"));
		assertTrue(s_f.get("/_xsd_/Missing.xsd", null).startsWith("500 "));
	}

	@Test(timeout = 120000)
	public void servesTheUddiInquiryWSDLAndDiscovery() throws Exception
	{
		String wsdl = s_f.get("/uddiv2/inquire?wsdl", null);
		assertTrue(wsdl, wsdl.matches("(?s).*<soap:address location=\"http://[^\"]+/P8BPMWSBroker/uddiv2/inquire\"/>.*"));
		String discovery = s_f.get("/uddiv2/discovery?businessKey=K1", null);
		// Discovery for key K1 lists OrderProcess with an overview URL under the wscpCP1 prefix,
		// and leaves out SimpleApproval.
		assertTrue(discovery, discovery.contains("<businessEntity businessKey=\"K1\"") && discovery.contains("<name>OrderProcess</name>")
			&& discovery.contains("/wscpCP1/wc/OrderProcess?wsdl</overviewURL>") && !discovery.contains("<name>SimpleApproval</name>"));
	}

	private static String inquire(String request) throws Exception
	{
		// The first > in request closes its root start tag, so <find_business> becomes
		// <find_business generic="2.0" xmlns="urn:uddi-org:api_v2">. The request is posted with an
		// empty SOAPAction. Removing the ns1: prefixes lets the callers' patterns match unprefixed
		// names.
		return s_f.post("/wscpCP1/uddiv2/inquire", "", xml(null), ListenerFixture.envelope(request.replaceFirst(">", " generic=\"2.0\" xmlns=\"urn:uddi-org:api_v2\">"))
			.getBytes(StandardCharsets.UTF_8)).replace("ns1:", "");
	}

	@Test(timeout = 120000)
	public void uddiInquiryFindsTheBusinessByNameAndGivesItsDetail() throws Exception
	{
		String list = inquire("<find_business><name>cp</name></find_business>");
		// The \1 backreference requires the serviceInfo's businessKey to equal the businessInfo's.
		// The query name cp finding CP1 shows that the name search is not an exact, case-sensitive
		// comparison.
		Matcher m = Pattern.compile("<businessInfo businessKey=\"([^\"]+)\"><name>CP1</name><serviceInfos><serviceInfo businessKey=\"\\1\" serviceKey=\"[^\"]+\"><name>OrderProcess</name>")
			.matcher(list);
		assertTrue(list, list.startsWith("200 ") && m.find());
		// Discovery by cp must report the same business key that the inquiry found.
		assertTrue(s_f.get("/wscpCP1/uddiv2/discovery?cp", null).contains("<businessEntity businessKey=\"" + m.group(1) + "\""));
		String detail = inquire("<get_businessDetail><businessKey>" + m.group(1) + "</businessKey></get_businessDetail>");
		assertTrue(detail, detail.contains("<businessEntity businessKey=\"" + m.group(1) + "\"") && detail.contains("/P8BPMWSBroker/wscpCP1/wc/OrderProcess</accessPoint>"));
		// A name that matches no business gives an empty businessInfos element, not a fault.
		assertTrue(inquire("<find_business><name>Nothing</name></find_business>").contains("<businessInfos/>"));
	}

	@Test(timeout = 120000)
	public void uddiInquiryFindsAServiceAndGivesItsDetail() throws Exception
	{
		String list = inquire("<find_service><name>OrderProcess</name></find_service>");
		Matcher m = Pattern.compile("<serviceInfo businessKey=\"[^\"]+\" serviceKey=\"([^\"]+)\"><name>OrderProcess</name></serviceInfo></serviceInfos>").matcher(list);
		assertTrue(list, list.startsWith("200 ") && m.find());
		String detail = inquire("<get_serviceDetail><serviceKey>" + m.group(1) + "</serviceKey></get_serviceDetail>");
		assertTrue(detail, detail.matches("(?s).*<businessService [^>]*serviceKey=\"" + m.group(1) + "\".*") && detail.contains("/wscpCP1/wc/OrderProcess?wsdl</overviewURL>"));
	}

	@Test(timeout = 120000)
	public void uddiInquiryOfAnUnknownKeyIsADispositionReport() throws Exception
	{
		String fault = inquire("<get_businessDetail><businessKey>NO-SUCH-KEY</businessKey></get_businessDetail>");
		// An unknown key comes back as a SOAP Client fault holding a disposition report with errno
		// 10210 and code E_invalidKeyPassed.
		assertTrue(fault, fault.startsWith("500 ") && fault.contains("<faultcode>soapenv:Client</faultcode>") && fault.contains("<result errno=\"10210\"><errInfo errCode=\"E_invalidKeyPassed\">"));
	}

	@Test(timeout = 120000)
	public void diagnosticsPageRespondsWithTheVersion() throws Exception
	{
		String page = s_f.get("/", null);
		assertTrue(page, page.contains("FILENET P8 BPM RESPONDED OK") && page.contains("version=4.0.2.0") && page.contains("Request URI: /P8BPMWSBroker/"));
	}

	@Test(timeout = 120000)
	public void adminFunctionsTraceRequestsAndClearCachesForASystemAdministratorOnly() throws Exception
	{
		String msg = ListenerFixture.envelope("<sendInvoice xmlns=\"urn:example:orders\"><orderId>T-1</orderId></sendInvoice>");
		// alice's dbgon has no effect, so the next post writes no trace file.
		s_f.get("/admin/dbgon", "alice");
		s_f.post("/wc/OrderProcess/1", s_f.action("sendInvoice", "&lib=OS1&fld=%2FInvoices"), xml(null), msg.getBytes(StandardCharsets.UTF_8));
		assertFalse("alice is no system administrator", s_f.traceFile.exists());

		s_f.get("/admin/dbgon", "pesvc");
		s_f.post("/wc/OrderProcess/1", s_f.action("sendInvoice", "&lib=OS1&fld=%2FInvoices"), xml(null), msg.replace("T-1", "T-2").getBytes(StandardCharsets.UTF_8));
		String trace = s_f.get("/admin/dbgshow", "pesvc");
		// The trace holds the received body, the work-object creation parameters and the
		// processor's exit.
		assertTrue(trace, trace.contains("<orderId>T-2</orderId>") && trace.contains("CreateLiveWorkObject Parameter List:") && trace.contains("WSProcessor Exits"));
		s_f.get("/admin/dbgclear", "pesvc");
		assertTrue(s_f.get("/admin/dbgshow", "pesvc").contains("No debug information."));
		s_f.get("/admin/dbgoff", "pesvc");
		s_f.post("/wc/OrderProcess/1", s_f.action("sendInvoice", "&lib=OS1&fld=%2FInvoices"), xml(null), msg.replace("T-1", "T-3").getBytes(StandardCharsets.UTF_8));
		// The file is gone after dbgclear, and with tracing off the T-3 post does not create it
		// again.
		assertFalse(s_f.traceFile.exists());

		// a new transfer shows in the WSDL once the caches are cleared
		assertTrue(s_f.get("/wc/OrderProcess?wsdl", null).contains("ver=" + s_f.version));
		VWSession session = new VWSession("pesvc", "pesvc-pw", "http://localhost:" + s_f.engine.getPort() + "/soap/CP1");
		String version = session.transfer(VWWorkflowDefinition.readFromFile("stubs/OrderProcess.pep"), "OrderProcess", false, false).getVersion();
		session.logoff();
		// The second transfer stays out of the WSDL while the cached one is served, and alice's
		// clearcaches changes nothing. Only pesvc's clear brings in the new version with revision
		// 2.
		assertTrue(s_f.get("/wc/OrderProcess?wsdl", null).contains("ver=" + s_f.version));
		s_f.get("/admin/clearcaches", "alice");
		assertTrue(s_f.get("/wc/OrderProcess?wsdl", null).contains("ver=" + s_f.version));
		s_f.get("/admin/clearcaches", "pesvc");
		assertTrue(s_f.get("/wc/OrderProcess?wsdl", null).contains("ver=" + version + "&amp;rev=2"));
		// Later tests must post to the new transfer, so the fixture takes over its version and
		// revision.
		s_f.version = version;
		s_f.revision = 2;
	}

	@Test(timeout = 120000)
	public void aReceivedMessageCreatesAWorkObjectWithItsValues() throws Exception
	{
		// Posted under the wscpCP1 prefix, yet the end-point reference stored in the work object
		// names the plain /wc/OrderProcess/1 address.
		String reply = s_f.post("/wscpCP1/wc/OrderProcess/1", s_f.action("sendInvoice", ""), xml(null),
			ListenerFixture.envelope("<sendInvoice xmlns=\"urn:example:orders\"><orderId>R-1</orderId></sendInvoice>").getBytes(StandardCharsets.UTF_8));
		assertTrue(reply, reply.startsWith("200 "));
		Engine.WorkObject wo = workObject("orderId", "R-1");
		assertNotNull(wo);
		assertEquals("OrderProcess", wo.workClass);
		assertTrue(String.valueOf(wo.fields), String.valueOf(wo.fields.get("F_WSEndPointReference")).matches("(?s).*<Address>http://[^<]+/P8BPMWSBroker/wc/OrderProcess/1</Address>.*"));
	}

	@Test(timeout = 120000)
	public void anAttachmentIsStoredAndItsMessageElementReferencesTheDocument() throws Exception
	{
		// A multipart/related message whose root part refers to the PDF part as cid:inv1.
		String body = "--B0UNDARY\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Id: <root>\r\n\r\n"
			+ ListenerFixture.envelope("<sendInvoice xmlns=\"urn:example:orders\"><orderId>A-1</orderId><invoice href=\"cid:inv1\"/></sendInvoice>")
			+ "\r\n--B0UNDARY\r\nContent-Type: application/pdf\r\nContent-Id: <inv1>\r\n\r\n%PDF-1.4 invoice A-1\r\n--B0UNDARY--\r\n";
		String reply = s_f.post("/wc/OrderProcess/1", s_f.action("sendInvoice", "&lib=OS1&fld=%2FInvoices"),
			"multipart/related; type=\"text/xml\"; start=\"<root>\"; boundary=B0UNDARY", body.getBytes(StandardCharsets.UTF_8));
		assertTrue(reply, reply.startsWith("200 "));
		Engine.WorkObject wo = workObject("orderId", "A-1");
		assertNotNull(wo);
		// The invoice field holds a reference of three slash-separated parts, the first being
		// library OS1. Those three parts fetch the stored document, whose content must equal the
		// attachment text.
		String[] ref = String.valueOf(wo.fields.get("invoice")).split("/");
		assertEquals(String.valueOf(wo.fields), 3, ref.length);
		assertEquals("OS1", ref[0]);
		assertEquals("%PDF-1.4 invoice A-1", new String(VWIDMBaseFactory.instance().getIDMDocument(ref[0], ref[1], ref[2]).getContents(), StandardCharsets.UTF_8));
	}

	@Test(timeout = 120000)
	public void aDocumentStatusUpdateIsStoredWithTheDocument() throws Exception
	{
		String body = "--B0UNDARY\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Id: <root>\r\n\r\n"
			+ ListenerFixture.envelope("<sendInvoice xmlns=\"urn:example:orders\"><orderId>S-1</orderId><invoice href=\"cid:inv1\"/></sendInvoice>")
			+ "\r\n--B0UNDARY\r\nContent-Type: text/plain\r\nContent-Id: <inv1>\r\n\r\ninvoice S-1\r\n--B0UNDARY--\r\n";
		s_f.post("/wc/OrderProcess/1", s_f.action("sendInvoice", "&lib=OS1&fld=%2FInvoices"), "multipart/related; type=\"text/xml\"; start=\"<root>\"; boundary=B0UNDARY",
			body.getBytes(StandardCharsets.UTF_8));
		// The second part of the stored reference is passed, URL-encoded, as the docId of
		// updateDocStatus.
		String docId = String.valueOf(workObject("orderId", "S-1").fields.get("invoice")).split("/")[1];
		String reply = s_f.get("?op=updateDocStatus&library=OS1&docId=" + java.net.URLEncoder.encode(docId, "UTF-8") + "&status=Reviewed", null);
		assertEquals("200 OK\n", reply);
		String data = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(System.getProperty("ce.stub.data"))), StandardCharsets.UTF_8);
		// The status is written into the content data file named by ce.stub.data; the pattern
		// expects DocumentStatus before Id within the Document element.
		assertTrue(data, data.matches("(?s).*<Document [^>]*DocumentStatus=\"Reviewed\"[^>]*Id=\"" + Pattern.quote(docId) + "\".*"));
	}

	@Test(timeout = 120000)
	public void aSynchronousRequestGetsTheWorkflowsReplyAsItsResponse() throws Exception
	{
		ExecutorService pool = Executors.newSingleThreadExecutor();
		try
		{
			// The synchronous post blocks until the workflow's reply arrives, so it runs on its
			// own thread while this thread plays the workflow.
			Future<String> response = pool.submit((Callable<String>) () -> s_f.post("/wc/OrderProcess/1", s_f.action("submitOrder", "&sync=1"), xml(null),
				ListenerFixture.envelope("<submitOrder xmlns=\"urn:example:orders\"><customer>Ann</customer><amount>12.5</amount>"
					+ "<items>pen</items><items>ink</items></submitOrder>").getBytes(StandardCharsets.UTF_8)));
			Engine.WorkObject wo = workObject("customer", "Ann");
			assertNotNull(wo);
			// The amount is stored as a Double, and the repeated items element as an array in
			// document order.
			assertEquals(Double.valueOf(12.5), wo.fields.get("amount"));
			assertEquals("[pen, ink]", java.util.Arrays.toString((Object[]) wo.fields.get("items")));
			Matcher m = Pattern.compile("<SOAPAction>(.*)</SOAPAction>").matcher(String.valueOf(wo.fields.get("F_WSEndPointReference")));
			assertTrue(m.find());
			String action = m.group(1).replace("&amp;", "&");
			// The stored SOAPAction's sync value starts with this host's name followed by an
			// encoded comma. Posting to that action is what routes the reply back to the waiting
			// request.
			assertTrue(action, action.contains("&sync=" + InetAddress.getLocalHost().getHostName() + "%2C"));

			String replied = s_f.post("/wc/OrderProcess/1", action, xml(null),
				ListenerFixture.envelope("<submitOrderResponse xmlns=\"urn:example:orders\"><confirmation>OK-Ann</confirmation></submitOrderResponse>")
					.getBytes(StandardCharsets.UTF_8));
			assertTrue(replied, replied.startsWith("200 "));
			// The waiting request completes with the reply's body as its response, within 60 s.
			String r = response.get(60, TimeUnit.SECONDS);
			assertTrue(r, r.startsWith("200 ") && r.endsWith("<confirmation>OK-Ann</confirmation></submitOrderResponse></soapenv:Body></soapenv:Envelope>"));

			// the request no longer waits: a second reply is an orphan
			String again = s_f.post("/wc/OrderProcess/1", action, xml(null),
				ListenerFixture.envelope("<submitOrderResponse xmlns=\"urn:example:orders\"><confirmation>late</confirmation></submitOrderResponse>")
					.getBytes(StandardCharsets.UTF_8));
			assertTrue(again, again.startsWith("500 ") && again.contains("SyncOrphanedObject"));
		}
		finally
		{
			// Interrupts the request thread if it is still waiting.
			pool.shutdownNow();
		}
	}
}
