// Stand-in for the application's work metadata, embedded in the work's row.
package pl.edu.icm.sedno.model

import javax.persistence.Embeddable
import javax.persistence.JoinColumn
import javax.persistence.ManyToOne
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import pl.edu.icm.sedno.model.dict.Language

@Embeddable
@XmlAccessorType(XmlAccessType.FIELD)
class WorkMetadata {

    @ManyToOne
    @JoinColumn(name = 'id_original_language')
    Language originalLanguage
}
