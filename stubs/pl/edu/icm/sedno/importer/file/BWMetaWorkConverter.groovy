// Stand-in for the importer's converter: an article record becomes an Article carrying the
// record's journal as ext.importedJournal, any other record a plain Work.
package pl.edu.icm.sedno.importer.file

import org.w3c.dom.Element
import pl.edu.icm.sedno.importer.model.BWMetaWork
import pl.edu.icm.sedno.model.Article
import pl.edu.icm.sedno.model.Journal
import pl.edu.icm.sedno.model.Work

class BWMetaWorkConverter {

    BWMetaWork convert(BWMetaWork bwMetaWork) {
        Element element = bwMetaWork.element
        Work work = element.getAttribute('level') == 'article' ? new Article() : new Work()
        work.originalTitle = child(element, 'name')?.textContent?.trim()
        Element journal = child(element, 'journal')
        if (work instanceof Article && journal != null) {
            work.ext.importedJournal = new Journal(title: journal.textContent.trim(),
                    issn: journal.getAttribute('issn') ?: null, eissn: journal.getAttribute('eissn') ?: null)
        }
        bwMetaWork.work = work
        bwMetaWork
    }

    private static Element child(Element element, String name) {
        def nodes = element.getElementsByTagName(name)
        nodes.length == 0 ? null : (Element) nodes.item(0)
    }
}
