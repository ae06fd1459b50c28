/*
 * Static helpers over the JDK's DOM and transformer APIs: they create, parse and write documents,
 * list the direct child elements with a tag name, and read numeric attributes with a fallback.
 * Read and write failures are logged through ErrorLogger and then rethrown, so callers still see
 * them.
 */
import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Reading, writing and walking XML documents (tables saved as XML, layer points).
public class XmlUtil {

	public static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	public static Document readDocument(String path) throws Exception {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
			// normalize merges adjacent text nodes, so each run of text reads as one node.
			document.getDocumentElement().normalize();
			return document;
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	public static void writeDocument(Document document, String path) throws Exception {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Output is indented; every other output setting is the transformer's default.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(new File(path)));
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	// the child elements of the given tag name
	public static ArrayList<Element> getChildElements(Element parent, String tagName) {
		ArrayList<Element> children = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Only direct children are matched, by exact node name; deeper descendants are not,
			// and no match gives an empty list.
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(tagName)) {
				children.add((Element) node);
			}
		}
		return children;
	}

	// an attribute read as a number, or the fallback when it is missing or not a number
	public static double getDouble(Element element, String attribute, double fallback) {
		try {
			if (!element.hasAttribute(attribute)) return fallback;
			// For example, "1.5" gives 1.5, while "abc" falls to the catch and returns the
			// fallback.
			return Double.parseDouble(element.getAttribute(attribute));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
