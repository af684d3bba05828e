// Stand-in for the application's journal repository.
package pl.edu.icm.sedno.services

import org.hibernate.Hibernate
import org.hibernate.Session
import pl.edu.icm.sedno.common.dao.HibernateSupport
import pl.edu.icm.sedno.model.Journal

class JournalRepository extends HibernateSupport {

    Journal getUninitializedJournal(Integer id) {
        tx { Session s -> s.get(Journal, id) }
    }

    Journal getInitializedJournal(Integer id) {
        tx { Session s ->
            Journal journal = s.get(Journal, id)
            if (journal != null) Hibernate.initialize(journal.scores)
            journal
        }
    }

    Journal getUninitializedJournalByIssnOrEissn(String issn, String eissn) {
        tx { Session s -> first(s, 'from Journal where issn = ?1 or eissn = ?2', issn, eissn) }
    }

    List<Journal> findByTitle(String title) {
        tx { Session s -> query(s, 'from Journal where title = ?1', title).list() }
    }
}
