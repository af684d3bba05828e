// Stand-in for the application's link between a work and the institution that reports it.
package pl.edu.icm.sedno.model.instquest

import javax.persistence.*
import pl.edu.icm.sedno.common.model.DataObject
import pl.edu.icm.sedno.model.Institution
import pl.edu.icm.sedno.model.Work

@Entity
class WorkInstQuest extends DataObject {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    Integer idWorkInstQuest

    @ManyToOne
    @JoinColumn(name = 'id_work')
    Work work

    @ManyToOne
    @JoinColumn(name = 'id_institution')
    Institution institution

    Integer getId() { idWorkInstQuest }
}
