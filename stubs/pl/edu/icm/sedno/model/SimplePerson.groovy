// Stand-in for the application's name-only person, embedded in the journal's row.
package pl.edu.icm.sedno.model

import javax.persistence.Embeddable
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType

@Embeddable
@XmlAccessorType(XmlAccessType.FIELD)
class SimplePerson {

    String firstName
    String lastName
}
