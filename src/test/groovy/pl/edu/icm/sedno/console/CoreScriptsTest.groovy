/*
 * Runs the LoopOverWorks, DeleteJournal and addNewLanguage scripts against a fresh database and
 * checks their printed lines and stored rows.
 */
package pl.edu.icm.sedno.console

import org.junit.Test
import pl.edu.icm.sedno.model.Journal
import pl.edu.icm.sedno.model.Work
import pl.edu.icm.sedno.model.dict.Language

class CoreScriptsTest extends ScriptTestSupport {

    @Test
    void loopOverWorksLogsEachWorkOnceInIdOrder() {
        25.times { save(new Work(originalTitle: "Work $it")) }

        runScript('LoopOverWorks')

        // The ids run 1 to 25 only because each test gets its own new in-memory database, so this
        // also proves the works are visited in id order.
        def ids = (output =~ /Processing publication (\d+)/).collect { it[1] as int }
        assert ids == (1..25).toList()
    }

    @Test
    void loopOverWorksStopsAtTheLimit() {
        120.times { save(new Work(originalTitle: "Work $it")) }

        runScript('LoopOverWorks')

        assert count('Processing publication') == 100
    }

    @Test
    void deleteJournalRemovesTheJournal() {
        def journal = save(new Journal(title: 'Acta'))
        def other = save(new Journal(title: 'Other'))

        // The script ships with a null journal id; without this replacement it throws, as the next
        // test expects.
        runScript('DeleteJournal', ['def journalId = null': "def journalId = ${journal.id}"])

        assert bean('journalRepository').getUninitializedJournal(journal.id) == null
        assert bean('journalRepository').getUninitializedJournal(other.id) != null
    }

    @Test(expected = NullPointerException)
    void deleteJournalWithoutIdStops() {
        runScript('DeleteJournal')
    }

    @Test
    void addNewLanguageStoresCatalan() {
        runScript('addNewLanguage')

        Language lang = bean('dataObjectDAO').findByHQL('from Language where item = ?1', 'ca')[0]
        assert [lang.labelEn, lang.ord] == ['Catalan', 9]
        assert lang.labelPl.startsWith('Katalo')
    }
}
