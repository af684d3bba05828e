// Stand-in for the change-request manager's revision: who changed which object, when, and the
// object as it stood after the change (works only).
package pl.edu.icm.crmanager.model

import javax.persistence.*

@Entity
class Revision {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    Integer id

    String authorId

    Date acceptedDate

    String shortDesc

    String objectKey

    @Lob
    String shadow

    String toString() { "Revision[$id, $objectKey, $authorId, $acceptedDate]" }
}
