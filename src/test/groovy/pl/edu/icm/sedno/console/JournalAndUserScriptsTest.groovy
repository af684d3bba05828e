/*
 * Tests the journal and user maintenance scripts, most of which ship with placeholder values such
 * as a null id or CHANGE_ME that each test replaces before running. Journals are saved through the
 * journal service, so each starts with one 'setup' revision and an index entry. Results are
 * checked by reloading the journal and reading its revisions and the output, and the exception
 * cases show the scripts stop when a value is unset or out of range.
 */
package pl.edu.icm.sedno.console

import org.junit.Test
import pl.edu.icm.sedno.model.ContactData
import pl.edu.icm.sedno.model.Journal
import pl.edu.icm.sedno.model.SimplePerson
import pl.edu.icm.sedno.model.journal.JournalScore
import pl.edu.icm.sedno.model.users.SednoUser

class JournalAndUserScriptsTest extends ScriptTestSupport {

    Journal saveJournal(Journal journal) {
        // Saving with change-request tracking records the 'setup' revision and an index entry,
        // which the revision counts and the SOLR test rely on.
        bean('journalService').saveOrUpdateJournalWithCRM(journal, 'setup')
        journal
    }

    Journal reload(Journal journal) {
        bean('journalRepository').getInitializedJournal(journal.id)
    }

    @Test
    void deleteJournalFromSolrRemovesOnlyThatEntry() {
        def journal = saveJournal(new Journal(title: 'Acta'))
        def other = saveJournal(new Journal(title: 'Other'))

        runScript('DeleteJournalFromSOLR', ['def journalId = null': "def journalId = ${journal.id}"])

        def keys = bean('dataObjectDAO').findByHQL('select e.indexKey from SearchIndexEntry e')
        // Both journals were indexed by saveJournal, so a single remaining key, built from the
        // class name and the other journal's id, shows only the chosen entry went.
        assert keys == ["pl.edu.icm.sedno.model.Journal#${other.id}".toString()]
    }

    @Test(expected = NullPointerException)
    void deleteJournalFromSolrWithoutIdStops() {
        runScript('DeleteJournalFromSOLR')
    }

    Journal journalWithScores() {
        // The test expects the script's change to be credited to this login, so the user must
        // exist before it runs.
        save(new SednoUser(login: 'sedno.user@mail.example', fullName: 'Sedno User'))
        def journal = new Journal(title: 'Acta')
        journal.scores = [new JournalScore(journal: journal, year: 2011, score: 6),
                          new JournalScore(journal: journal, year: 2012, score: 8)]
        saveJournal(journal)
    }

    @Test
    void deletePointsRemovesTheYearsScoreAsTheUser() {
        def journal = journalWithScores()

        // Only the journal id is replaced, so the script's own year applies: the later of the two
        // scores is removed and the earlier kept.
        runScript('DeletePoints', ['def journalId=43436': "def journalId=${journal.id}"])

        assert output.contains('after change: null')
        def stored = reload(journal)
        assert stored.getJournalScore(2011).score == 6
        assert stored.getJournalScore(2012) == null
        assert revisions(journal)*.authorId == ['setup', 'sedno.user@mail.example']
    }

    @Test
    void deletePointsWithoutScoreForTheYearChangesNothing() {
        def journal = journalWithScores()

        runScript('DeletePoints', ['def journalId=43436': "def journalId=${journal.id}", 'int scoreYear=2012': 'int scoreYear=2013'])

        assert output.contains('has no score for year 2013; aborting')
        // One revision is the 'setup' save alone, so the abort wrote nothing.
        assert revisions(journal).size() == 1
        assert reload(journal).getJournalScore(2012).score == 8
    }

    @Test(expected = IllegalArgumentException)
    void deletePointsRejectsYearsUpTo2000() {
        // The journal id keeps the script's own value, which no journal has here, so the year
        // check is expected to fail before that id matters.
        runScript('DeletePoints', ['int scoreYear=2012': 'int scoreYear=2000'])
    }

    @Test
    void updateIssnStoresTheNewIssn() {
        save(new SednoUser(login: 'editor@mail.example', fullName: 'Editor'))
        def journal = saveJournal(new Journal(title: 'Acta', issn: '1111-1111'))

        runScript('UpdateISSN', ['def journalId = null': "def journalId = ${journal.id}",
                                 'def newJournalIssn = null': "def newJournalIssn = '2222-2222'",
                                 'def sednoUserLogin = null': "def sednoUserLogin = 'editor@mail.example'"])

        assert output.contains('after change: 2222-2222')
        assert reload(journal).issn == '2222-2222'
        assert revisions(journal)[-1].authorId == 'editor@mail.example'
    }

    @Test(expected = NullPointerException)
    void updateIssnWithoutValuesStops() {
        // Only the id is set; the ISSN and login stay null and the script is expected to throw.
        runScript('UpdateISSN', ['def journalId = null': 'def journalId = 1'])
    }

    @Test
    void addJournalContactDataReplacesTheOffice() {
        def journal = saveJournal(new Journal(title: 'Acta', editorialOffice: new ContactData(institutionName: 'Old', street: 'Old street')))

        // Replacements run in map order, each on every match: the lookup and author are replaced
        // first, so the last entry turns every remaining CHANGE_ME into one value, hence the three
        // equal office fields. Put first, it would consume the other keys and their presence
        // checks would fail.
        def revision = runScript('addJournalContactData', ["getInitializedJournal(CHANGE_ME)": "getInitializedJournal(${journal.id})",
                                                           'journal,"CHANGE_ME"': 'journal,"editor@mail.example"',
                                                           '"CHANGE_ME"': '"Warszawa"'])

        def office = reload(journal).editorialOffice
        assert [office.institutionName, office.street, office.email] == ['Warszawa'] * 3
        assert revision.authorId == 'editor@mail.example'
        // runScript passes back the script's result, here the revision it wrote, which must be the
        // latest one recorded for the journal.
        assert revisions(journal)[-1].id == revision.id
    }

    @Test
    void addJournalEditorInChiefStoresTheEditor() {
        def journal = saveJournal(new Journal(title: 'Acta'))

        def revision = runScript('addJournalEditorInChief', ["getInitializedJournal(CHANGE_ME)": "getInitializedJournal(${journal.id})",
                                                             'journal,"CHANGE_ME"': 'journal,"editor@mail.example"',
                                                             'setFirstName("CHANGE_ME")': 'setFirstName("Jan")',
                                                             'setLastName("CHANGE_ME")': 'setLastName("Kowalski")'])

        def editor = reload(journal).editorInChief
        assert [editor.firstName, editor.lastName] == ['Jan', 'Kowalski']
        assert revision.authorId == 'editor@mail.example'
    }

    @Test
    void changeJournalEditorInChiefRenamesTheEditor() {
        def journal = saveJournal(new Journal(title: 'Acta', editorInChief: new SimplePerson(firstName: 'Jan', lastName: 'Nowak')))

        // The keys must match the script text exactly, including the space after the comma, or the
        // presence check in runScript fails.
        runScript('changeJournalEditorInChief', ["getInitializedJournal(CHANGE_ME)": "getInitializedJournal(${journal.id})",
                                                 'journal, "CHANGE_ME"': 'journal, "editor@mail.example"',
                                                 'setFirstName("CHANGE_ME")': 'setFirstName("Anna")',
                                                 'setLastName("CHANGE_ME")': 'setLastName("Nowak-Kowalska")'])

        def editor = reload(journal).editorInChief
        assert [editor.firstName, editor.lastName] == ['Anna', 'Nowak-Kowalska']
        assert revisions(journal)[-1].authorId == 'editor@mail.example'
    }

    @Test
    void changeLoginRenamesTheActiveUser() {
        def user = save(new SednoUser(login: 'login@to.change', fullName: 'User'))

        // The script renames one fixed login to another, so the user is saved under exactly that
        // login.
        runScript('changeLogin')

        assert bean('userRepository').getByLogin('new@login').idSednoUser == user.idSednoUser
        assert bean('userRepository').getByLogin('login@to.change') == null
    }

    @Test(expected = NullPointerException)
    void changeLoginDoesNotFindAnInactiveUser() {
        // An inactive user with the right login is not found, and the script is expected to throw
        // on the missing user.
        save(new SednoUser(login: 'login@to.change', fullName: 'User', active: false))

        runScript('changeLogin')
    }
}
