// Stand-in for the application's contribution of one author to a work.
package pl.edu.icm.sedno.model

import javax.persistence.*
import javax.xml.bind.Unmarshaller
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlTransient
import pl.edu.icm.sedno.common.model.DataObject

@Entity
@XmlAccessorType(XmlAccessType.FIELD)
class Contribution extends DataObject {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    Integer id

    @ManyToOne
    @JoinColumn(name = 'id_work')
    @XmlTransient
    Work work

    @OneToMany(mappedBy = 'contribution', cascade = CascadeType.ALL)
    List<Affiliation> affiliations = []

    List<Affiliation> getAffiliationsUnmodifiable() {
        affiliations == null ? null : Collections.unmodifiableList(affiliations)
    }

    void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
        work = (Work) parent
    }
}
