// Stand-in for the change-request manager's shadows: the work as a revision stored it.
package pl.edu.icm.crmanager.diff

import pl.edu.icm.crmanager.model.Revision
import pl.edu.icm.sedno.oxm.JAXB

class CrmShadowService {

    Object getShadow(Revision revision) {
        revision.shadow == null ? null : JAXB.context().createUnmarshaller().unmarshal(new StringReader(revision.shadow))
    }
}
