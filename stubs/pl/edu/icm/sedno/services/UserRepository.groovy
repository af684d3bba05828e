// Stand-in for the application's user repository.
package pl.edu.icm.sedno.services

import org.hibernate.Session
import pl.edu.icm.crmanager.logic.ChangeRequestManager
import pl.edu.icm.crmanager.model.Revision
import pl.edu.icm.sedno.common.dao.HibernateSupport
import pl.edu.icm.sedno.model.users.SednoUser

class UserRepository extends HibernateSupport {

    ChangeRequestManager changeRequestManager

    SednoUser getByLogin(String login) {
        tx { Session s -> first(s, 'from SednoUser where login = ?1', login) }
    }

    SednoUser getActiveByLogin(String login) {
        tx { Session s -> first(s, 'from SednoUser where login = ?1 and active = true', login) }
    }

    Revision updateUserWithCrm(SednoUser user, String note) {
        tx { Session s ->
            s.saveOrUpdate(user)
            s.flush()
            changeRequestManager.record(user, user.login, note)
        }
    }
}
