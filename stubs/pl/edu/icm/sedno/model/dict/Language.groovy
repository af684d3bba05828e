// Stand-in for the application's dictionary of languages, keyed by item (the language code).
package pl.edu.icm.sedno.model.dict

import javax.persistence.*
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import pl.edu.icm.sedno.common.model.DataObject

@Entity
@XmlAccessorType(XmlAccessType.FIELD)
class Language extends DataObject {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    Integer id

    @Column(unique = true)
    String item

    String labelPl

    String labelEn

    Integer ord

    Language() {}

    Language(String item) { this.item = item }

    String toString() { item }
}
