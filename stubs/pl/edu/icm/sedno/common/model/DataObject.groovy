// Stand-in for the application's base entity: the status every stored object carries.
package pl.edu.icm.sedno.common.model

import javax.persistence.EnumType
import javax.persistence.Enumerated
import javax.persistence.MappedSuperclass
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlTransient

@MappedSuperclass
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
abstract class DataObject {

    enum DataObjectStatus {
        ACTIVE, DELETED

        String value() { name() }
    }

    @Enumerated(EnumType.STRING)
    DataObjectStatus dataObjectStatus = DataObjectStatus.ACTIVE

    abstract Integer getId()
}
