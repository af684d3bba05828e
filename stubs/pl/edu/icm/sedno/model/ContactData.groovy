// Stand-in for the application's contact data, embedded in the journal's row.
package pl.edu.icm.sedno.model

import javax.persistence.Embeddable
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType

@Embeddable
@XmlAccessorType(XmlAccessType.FIELD)
class ContactData {

    String institutionName
    String orgUnit
    String street
    String postCode
    String city
    String region
    String country
    String phoneNo
    String faxNo
    String email
}
