// Stand-in for the application's work repository. Its "asynch" save is done at once: it stores
// the work and records a revision keeping the work's XML as its shadow.
package pl.edu.icm.sedno.services

import javax.xml.bind.Marshaller
import org.hibernate.Session
import pl.edu.icm.crmanager.logic.ChangeRequestManager
import pl.edu.icm.crmanager.model.Revision
import pl.edu.icm.sedno.common.dao.HibernateSupport
import pl.edu.icm.sedno.model.Work
import pl.edu.icm.sedno.oxm.JAXB

class WorkRepository extends HibernateSupport {

    ChangeRequestManager changeRequestManager

    Work getInitializedWork(Integer id) {
        tx { Session s -> initialize(s.get(Work, id)) }
    }

    Work getUninitializedWork(Integer id) {
        tx { Session s -> s.get(Work, id) }
    }

    Revision saveOrUpdateWorkWithCrmAsynch(Work work, String authorId) {
        tx { Session s ->
            s.saveOrUpdate(work)
            s.flush()
            def xml = new StringWriter()
            Marshaller marshaller = JAXB.context().createMarshaller()
            marshaller.marshal(work, xml)
            changeRequestManager.record(work, authorId, "Work ${work.idWork} saved".toString(), xml.toString())
        }
    }
}
