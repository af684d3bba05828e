// Stand-in for the application's XML mapping of works.
package pl.edu.icm.sedno.oxm

import javax.xml.bind.JAXBContext
import pl.edu.icm.sedno.model.Article
import pl.edu.icm.sedno.model.Work

class JAXB {

    private static JAXBContext context

    static synchronized JAXBContext context() {
        if (context == null) context = JAXBContext.newInstance(Work, Article)
        context
    }
}
