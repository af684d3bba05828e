/*
 * Checks that languageDetect sets a language from the title on works without one, leaving a French
 * title unset but reported, a two-word title skipped and a work with a language untouched.
 */
package pl.edu.icm.sedno.console

import org.junit.Test
import pl.edu.icm.sedno.model.Work
import pl.edu.icm.sedno.model.WorkMetadata
import pl.edu.icm.sedno.model.dict.Language

class LanguageDetectTest extends ScriptTestSupport {

    @Test
    void languageDetectSetsPolishEnglishAndGermanTitlesOnly() {
        // Each language is saved with its code as item, so a work's stored language can be
        // compared by code.
        def languages = ['pl', 'en', 'de', 'fr'].collectEntries { [it, save(new Language(it))] }
        def titles = [pl: 'Wpływ zmian klimatycznych na rolnictwo w Polsce',
                      en: 'The influence of climate change on agriculture in Poland',
                      de: 'Der Einfluss des Klimawandels auf die Landwirtschaft in Polen',
                      fr: "L'influence du changement climatique sur l'agriculture en Pologne"]
        def works = titles.collectEntries { lang, title -> [lang, save(new Work(originalTitle: title))] }
        def twoWords = save(new Work(originalTitle: 'Big data'))
        def known = save(new Work(originalTitle: 'Wpływ zmian klimatycznych na las',
                metadata: new WorkMetadata(originalLanguage: languages.en)))

        runScript('languageDetect')

        def stored = { bean('workRepository').getUninitializedWork(it.idWork).metadata.originalLanguage?.item }
        assert works.collectEntries { lang, work -> [lang, stored(work)] } == [pl: 'pl', en: 'en', de: 'de', fr: null]
        assert stored(known) == 'en'
        assert output.contains("****SUSPICIOUS; id=${works.fr.idWork}; new_lang: fr")
        assert output.contains("SKIPPING: Title too short, id=${twoWords.idWork}")
        // Items counts all six works: four titled ones, the two-word one and the one with a
        // language.
        assert output.contains('Items: 6\nupdates: 3\nsuccessful updates: 0\nfailed updates: 3')
        assert revisions(works.pl)*.authorId == ['admin.console']
    }
}
