// Stand-in for the application's Work entity: a publication with its contributions.
package pl.edu.icm.sedno.model

import javax.persistence.*
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlSeeAlso
import javax.xml.bind.annotation.XmlTransient
import pl.edu.icm.sedno.common.model.DataObject

@Entity
@Table(name = 'work')
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@XmlRootElement(name = 'work')
@XmlSeeAlso(Article)
@XmlAccessorType(XmlAccessType.FIELD)
class Work extends DataObject {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = 'id_work')
    Integer idWork

    @Column(name = 'original_title', length = 4000)
    String originalTitle

    boolean frozen

    boolean completed

    @OneToMany(mappedBy = 'work', cascade = CascadeType.ALL)
    List<Contribution> contributions = []

    @Embedded
    WorkMetadata metadata

    @Transient
    @XmlTransient
    WorkExt ext = new WorkExt()

    Integer getId() { idWork }

    WorkMetadata getMetadata() {
        if (metadata == null) metadata = new WorkMetadata()
        metadata
    }

    String getName() { getClass().simpleName }
}
