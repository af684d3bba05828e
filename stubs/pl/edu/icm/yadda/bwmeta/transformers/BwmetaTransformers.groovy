// Stand-in for the BWMETA library's transformers: a reader of a plain subset of BWMETA 2.1,
// <bwmeta><element level="..."><name>...</name><journal issn="..." eissn="...">...</journal>
// </element></bwmeta>, that answers the document's elements.
package pl.edu.icm.yadda.bwmeta.transformers

import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.xml.sax.InputSource

class BwmetaTransformers {

    static final String BWMETA_2_1 = 'BWMETA_2_1'
    static final String Y = 'Y'
    static final Factory BTF = new Factory()

    static class Factory {

        Reader getReader(String format, String model) {
            new Reader()
        }
    }

    static class Reader {

        List<Element> read(String xml) {
            def document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)))
            def nodes = document.documentElement.getElementsByTagName('element')
            (0..<nodes.length).collect { (Element) nodes.item(it) }
        }
    }
}
