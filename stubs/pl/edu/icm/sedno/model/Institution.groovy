// Stand-in for the application's Institution entity, a node in the tree of institutions.
package pl.edu.icm.sedno.model

import javax.persistence.*
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import pl.edu.icm.sedno.common.model.DataObject
import pl.edu.icm.sedno.model.instquest.InstitutionQuest2013UnitType

@Entity
@XmlAccessorType(XmlAccessType.FIELD)
class Institution extends DataObject {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = 'id_institution')
    Integer idInstitution

    String name

    String opiId

    @Enumerated(EnumType.STRING)
    InstitutionQuest2013UnitType institutionQuest2013UnitType

    @ManyToOne
    @JoinColumn(name = 'id_parent')
    Institution parent

    Integer getId() { idInstitution }

    boolean isEqualOrDescendantOf(Institution other) {
        for (Institution i = this; i != null; i = i.parent) {
            if (i.idInstitution == other.idInstitution) return true
        }
        false
    }
}
