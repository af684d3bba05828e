// Stand-in for the application's journal service: stores a journal with its scores, records a
// revision by the acting user and indexes the journal.
package pl.edu.icm.sedno.services

import org.hibernate.Session
import pl.edu.icm.crmanager.logic.ChangeRequestManager
import pl.edu.icm.crmanager.model.Revision
import pl.edu.icm.sedno.common.dao.HibernateSupport
import pl.edu.icm.sedno.dto.ExecutionContext
import pl.edu.icm.sedno.model.Journal

class JournalService extends HibernateSupport {

    ChangeRequestManager changeRequestManager
    SearchService searchService

    void addOrModifyJournal(Journal journal, ExecutionContext executionContext) {
        saveOrUpdateJournalWithCRM(journal, executionContext.sednoUser.login)
    }

    Revision saveOrUpdateJournalWithCRM(Journal journal, String author) {
        tx { Session s ->
            journal.scores.each { it.journal = journal }
            s.saveOrUpdate(journal)
            s.flush()
            searchService.index(Journal.name + '#' + journal.id)
            changeRequestManager.record(journal, author, "Journal ${journal.id} saved".toString())
        }
    }
}
