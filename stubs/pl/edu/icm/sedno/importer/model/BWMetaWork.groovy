// Stand-in for the importer's BWMETA record of a work and the work converted from it.
package pl.edu.icm.sedno.importer.model

import org.w3c.dom.Element
import pl.edu.icm.sedno.model.Work

class BWMetaWork {

    final Element element
    Work work

    BWMetaWork(Element element) {
        this.element = element
    }
}
