// Stand-in for the application's Journal entity with its ministry scores.
package pl.edu.icm.sedno.model

import javax.persistence.*
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlTransient
import pl.edu.icm.sedno.common.model.DataObject
import pl.edu.icm.sedno.common.model.DataObject.DataObjectStatus
import pl.edu.icm.sedno.model.journal.JournalScore

@Entity
@XmlAccessorType(XmlAccessType.FIELD)
class Journal extends DataObject {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    Integer id

    String title

    String issn

    String eissn

    @OneToMany(mappedBy = 'journal', cascade = CascadeType.ALL)
    @XmlTransient
    List<JournalScore> scores = []

    @Embedded
    @AttributeOverride(name = 'institutionName', column = @Column(name = 'office_institution_name'))
    ContactData editorialOffice

    @Embedded
    @AttributeOverrides([
        @AttributeOverride(name = 'firstName', column = @Column(name = 'editor_first_name')),
        @AttributeOverride(name = 'lastName', column = @Column(name = 'editor_last_name'))])
    SimplePerson editorInChief

    JournalScore getJournalScore(int year) {
        scores.find { it.year == year && it.dataObjectStatus != DataObjectStatus.DELETED }
    }

    String toString() { "Journal[$id, $title]" }
}
