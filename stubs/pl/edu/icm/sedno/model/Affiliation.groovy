// Stand-in for the application's affiliation of a contribution to one of the work's institutions.
package pl.edu.icm.sedno.model

import javax.persistence.*
import javax.xml.bind.Unmarshaller
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlTransient
import pl.edu.icm.sedno.common.model.DataObject

@Entity
@XmlAccessorType(XmlAccessType.FIELD)
class Affiliation extends DataObject {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    Integer id

    @ManyToOne
    @JoinColumn(name = 'id_contribution')
    @XmlTransient
    Contribution contribution

    @ManyToOne
    @JoinColumn(name = 'id_work_institution')
    WorkInstitution workInstitution

    boolean main

    void markMain() { main = true }

    void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
        contribution = (Contribution) parent
    }
}
