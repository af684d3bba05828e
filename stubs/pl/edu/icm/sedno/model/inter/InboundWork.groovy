// Stand-in for the application's imported record of a work, kept as the XML it came in.
package pl.edu.icm.sedno.model.inter

import javax.persistence.*
import pl.edu.icm.sedno.common.model.DataObject
import pl.edu.icm.sedno.model.Work

@Entity
class InboundWork extends DataObject {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    Integer idInboundWork

    String importFormat

    @ManyToOne
    @JoinColumn(name = 'id_target_work')
    Work targetWork

    @Lob
    String xmlData

    Integer getId() { idInboundWork }
}
