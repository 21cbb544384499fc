// Stand-in for the content-engine client API: one version of a document. Its properties include VersionSeries
// (shared by the versions), MajorVersionNumber, MinorVersionNumber, VersionStatus (1 released, 3 reservation,
// 4 superseded), Creator, Name, MimeType, RetrievalName and the binary Content.
package com.filenet.api.core;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.property.Properties;

public interface Document
{
	String get_Id();

	String getClassName();

	Properties getProperties();

	/** The reservation (checked-out version) of this document's version series, or null. */
	Document get_Reservation();

	/** Reserves the version series for the calling user: a copy of the released version numbered as the next major version. */
	void checkout();

	/** Makes this reservation the released version; the one released before is superseded. */
	void checkin();

	/** Removes the reservation of this document's version series. */
	void cancelCheckout();

	void save(RefreshMode mode);
}
