// Stand-in for the application's ministry score of a journal in one year.
package pl.edu.icm.sedno.model.journal

import javax.persistence.*
import pl.edu.icm.sedno.common.model.DataObject
import pl.edu.icm.sedno.common.model.DataObject.DataObjectStatus
import pl.edu.icm.sedno.model.Journal

@Entity
class JournalScore extends DataObject {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    Integer id

    @ManyToOne
    @JoinColumn(name = 'id_journal')
    Journal journal

    @Column(name = 'score_year')
    int year

    Integer score

    void setDataObjectStatus(String status) {
        dataObjectStatus = DataObjectStatus.valueOf(status)
    }
}
