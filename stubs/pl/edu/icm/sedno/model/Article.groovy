// Stand-in for the application's Article: a work published in a journal.
package pl.edu.icm.sedno.model

import javax.persistence.Entity
import javax.persistence.JoinColumn
import javax.persistence.ManyToOne
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlRootElement

@Entity
@XmlRootElement(name = 'article')
@XmlAccessorType(XmlAccessType.FIELD)
class Article extends Work {

    @ManyToOne
    @JoinColumn(name = 'id_journal')
    Journal journal
}
