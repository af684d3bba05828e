// Stand-in for the application's search index: an entry per indexed object, kept in the database.
package pl.edu.icm.sedno.services

import org.hibernate.Session
import pl.edu.icm.sedno.common.dao.HibernateSupport

class SearchService extends HibernateSupport {

    void index(String key) {
        tx { Session s -> if (s.get(SearchIndexEntry, key) == null) s.save(new SearchIndexEntry(indexKey: key)) }
    }

    void delete(String key) {
        tx { Session s ->
            def entry = s.get(SearchIndexEntry, key)
            if (entry != null) s.delete(entry)
        }
    }
}
