// Stand-in for the application's Person entity with the name the OPI register gives.
package pl.edu.icm.sedno.model

import javax.persistence.*
import pl.edu.icm.sedno.common.model.DataObject

@Entity
class Person extends DataObject {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = 'id_person')
    Integer idPerson

    String opiId
    String opiFirstName
    String opiSecondName
    String opiLastName

    Integer getId() { idPerson }
}
