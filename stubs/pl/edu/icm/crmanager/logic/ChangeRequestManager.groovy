// Stand-in for the change-request manager: records a revision for each save made "with CRM" and
// lists the revisions of an object.
package pl.edu.icm.crmanager.logic

import org.hibernate.Hibernate
import org.hibernate.Session
import pl.edu.icm.crmanager.model.Revision
import pl.edu.icm.sedno.common.dao.HibernateSupport
import pl.edu.icm.sedno.common.model.DataObject

class ChangeRequestManager extends HibernateSupport {

    Revision record(DataObject o, String authorId, String shortDesc, String shadow = null) {
        tx { Session s ->
            def revision = new Revision(authorId: authorId, acceptedDate: new Date(), shortDesc: shortDesc,
                    objectKey: objectKey(o), shadow: shadow)
            s.save(revision)
            revision
        }
    }

    /** The revisions of the object, oldest first. */
    List<Revision> getRootRevisions(DataObject o) {
        tx { Session s ->
            s.createQuery('from Revision where objectKey = ?1 order by id').setParameter(1, objectKey(o)).list()
        }
    }

    private static String objectKey(DataObject o) {
        Hibernate.getClass(o).simpleName + '#' + o.id
    }
}
