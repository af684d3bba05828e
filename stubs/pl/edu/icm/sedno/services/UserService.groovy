// Stand-in for the application's user service.
package pl.edu.icm.sedno.services

import org.hibernate.Session
import pl.edu.icm.sedno.common.dao.HibernateSupport
import pl.edu.icm.sedno.model.users.SednoUser

class UserService extends HibernateSupport {

    UserRepository userRepository

    SednoUser getByLogin(String login) {
        userRepository.getByLogin(login)
    }

    SednoUser getOrCreateTechnicalUser(String name) {
        tx { Session s ->
            SednoUser user = userRepository.getByLogin(name)
            if (user == null) {
                user = new SednoUser(login: name, fullName: name)
                s.save(user)
            }
            user
        }
    }
}
