// Stand-in for the application's institution repository.
package pl.edu.icm.sedno.services

import org.hibernate.Session
import pl.edu.icm.crmanager.logic.ChangeRequestManager
import pl.edu.icm.crmanager.model.Revision
import pl.edu.icm.sedno.common.dao.HibernateSupport
import pl.edu.icm.sedno.model.Institution

class InstitutionRepository extends HibernateSupport {

    ChangeRequestManager changeRequestManager

    Institution getInitializedInstitution(Integer id) {
        tx { Session s -> s.get(Institution, id) }
    }

    Institution getInitializedInstitutionByOpiId(String opiId) {
        tx { Session s -> first(s, 'from Institution where opiId = ?1', opiId) }
    }

    /** The flag is taken as the application's callers pass it; the stand-in stores the same either way. */
    Revision createOrUpdateInstitutionWithHist(Institution institution, String author, boolean flag) {
        tx { Session s ->
            s.saveOrUpdate(institution)
            s.flush()
            changeRequestManager.record(institution, author, "Institution ${institution.id} saved".toString())
        }
    }
}
