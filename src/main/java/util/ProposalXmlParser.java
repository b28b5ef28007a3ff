/*
 * Builds a Proposal from an XML file by copying the text of seven elements into the matching
 * setters, leaving the ID and both flags at their defaults. Files that declare a doctype are
 * refused and the parse throws.
 */
package util;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Reads a proposal from an XML file of the form
 * &lt;proposal&gt;&lt;title/&gt;&lt;track/&gt;&lt;objectives/&gt;&lt;abstract/&gt;&lt;tools/&gt;&lt;facultyID/&gt;&lt;semester/&gt;&lt;/proposal&gt;
 * (every element optional).
 */
public class ProposalXmlParser {

	public static Proposal parseProposal(String fileName) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = factory.newDocumentBuilder().parse(new File(fileName));
		Proposal prop = new Proposal();
		prop.setTitle(text(doc, "title"));
		prop.setTrack(text(doc, "track"));
		prop.setObjectives(text(doc, "objectives"));
		prop.setAbstract(text(doc, "abstract"));
		prop.setTools(text(doc, "tools"));
		prop.setFacultyID(text(doc, "facultyID"));
		prop.setSemester(text(doc, "semester"));
		return prop;
	}

	private static String text(Document doc, String tag) {
		NodeList list = doc.getElementsByTagName(tag);
		// Only the first element with that tag anywhere in the document is read and trimmed; a
		// missing tag gives null, not an empty string.
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}
}
