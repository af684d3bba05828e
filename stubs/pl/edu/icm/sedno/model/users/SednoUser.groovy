// Stand-in for the application's user account.
package pl.edu.icm.sedno.model.users

import javax.persistence.*
import pl.edu.icm.sedno.common.model.DataObject

@Entity
@Table(name = 'sedno_user')
class SednoUser extends DataObject {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    Integer idSednoUser

    @Column(unique = true)
    String login

    String fullName

    boolean active = true

    Integer getId() { idSednoUser }

    String toString() { login }
}
