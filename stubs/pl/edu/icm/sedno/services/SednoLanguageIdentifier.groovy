// Stand-in for the application's language identifier: detects the language of a text with the
// Optimaize language detector and answers with the dictionary Language of that code.
package pl.edu.icm.sedno.services

import com.optimaize.langdetect.LanguageDetector
import com.optimaize.langdetect.LanguageDetectorBuilder
import com.optimaize.langdetect.ngram.NgramExtractors
import com.optimaize.langdetect.profiles.LanguageProfileReader
import com.optimaize.langdetect.text.CommonTextObjectFactories
import org.hibernate.Session
import pl.edu.icm.sedno.common.dao.HibernateSupport
import pl.edu.icm.sedno.model.dict.Language

class SednoLanguageIdentifier extends HibernateSupport {

    private LanguageDetector detector

    Language getLanguage(String text) {
        def detected = detector().detect(CommonTextObjectFactories.forDetectingShortCleanText().forText(text))
        if (!detected.isPresent()) return null
        tx { Session s -> first(s, 'from Language where item = ?1', detected.get().language) }
    }

    private synchronized LanguageDetector detector() {
        if (detector == null) {
            detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(new LanguageProfileReader().readAllBuiltIn()).build()
        }
        detector
    }
}
