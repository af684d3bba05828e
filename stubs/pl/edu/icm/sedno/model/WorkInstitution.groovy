// Stand-in for the application's institution as named in one work.
package pl.edu.icm.sedno.model

import javax.persistence.*
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlTransient
import pl.edu.icm.sedno.common.model.DataObject

@Entity
@XmlAccessorType(XmlAccessType.FIELD)
class WorkInstitution extends DataObject {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    Integer id

    @ManyToOne
    @JoinColumn(name = 'id_work')
    @XmlTransient
    Work work

    @ManyToOne
    @JoinColumn(name = 'id_institution')
    Institution institution

    @OneToMany(mappedBy = 'workInstitution', cascade = CascadeType.ALL)
    @XmlTransient
    List<Affiliation> affiliations = []
}
