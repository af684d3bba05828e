// Stand-in for the application's generic DAO: runs HQL and stores, removes and reattaches
// entities on the Hibernate session of the current transaction.
package pl.edu.icm.sedno.common.dao

import org.hibernate.Hibernate
import org.hibernate.Session
import pl.edu.icm.sedno.common.model.DataObject

class DataObjectDAO extends HibernateSupport {

    List findByHQLmax(String hql, int max, Object... params) {
        tx { Session s -> query(s, hql, params).setMaxResults(max).list() }
    }

    List findByHQL(String hql, Object... params) {
        tx { Session s -> query(s, hql, params).list() }
    }

    void saveOrUpdate(Object o) {
        tx { Session s -> s.saveOrUpdate(o) }
    }

    void delete(Object o) {
        tx { Session s -> s.delete(o) }
    }

    /** Makes o the session's instance of its row, in place of one loaded before, and loads its children. */
    void reattachAndInitialize(DataObject o) {
        tx { Session s ->
            if (!s.contains(o)) {
                def loaded = s.get(Hibernate.getClass(o), o.id)
                if (loaded != null) s.evict(loaded)
                s.update(o)
            }
            initialize(o)
        }
    }
}
