/*
 * Checks the CleanupJournals script, which compares each article's journal with the journal named
 * in its imported BWMETA records and moves the article where they disagree. Each test saves
 * journals, articles and their InboundWork records, runs the script, then reloads the journal and
 * searches the captured output for per-article verdicts and summary counts. The cases cover ISSN
 * before title, a title tolerance of three edits, articles already saved by a user, and records
 * that are missing, malformed or not articles.
 */
package pl.edu.icm.sedno.console

import org.junit.Test
import pl.edu.icm.sedno.model.Article
import pl.edu.icm.sedno.model.Journal
import pl.edu.icm.sedno.model.inter.InboundWork

class CleanupJournalsTest extends ScriptTestSupport {

    /**
     * Leaving issn at its default gives an empty attribute, which the tests use for records that
     * can match only by title.
     */
    static String record(String journalTitle, String issn = '') {
        """<bwmeta><element level="article"><name>An article</name>
           <journal issn="$issn">$journalTitle</journal></element></bwmeta>"""
    }

    /**
     * The article is saved first so each InboundWork can point at it; with no records the article
     * has no import to check.
     */
    Article article(Journal journal, String... records) {
        def article = save(new Article(originalTitle: 'An article', journal: journal))
        records.each { save(new InboundWork(importFormat: 'BWMETA_2_1', targetWork: article, xmlData: it)) }
        article
    }

    Journal journalOf(Article article) {
        bean('workRepository').getUninitializedWork(article.idWork).journal
    }

    @Test
    void cleanupJournalsReassignsArticlesToTheirRecordsJournal() {
        def acta = save(new Journal(title: 'Acta Physica', issn: '1234-567X'))
        def letters = save(new Journal(title: 'Physics Letters', issn: '2222-3333'))
        def noIssn = save(new Journal(title: 'Old Botany'))
        def botanica = save(new Journal(title: 'Acta Botanica'))

        // Only the second record matches acta, and only once its ISSN is trimmed, its en dash
        // taken as a hyphen and its x upper-cased; the test still expects this article to be
        // reported as fine and not counted as fixed.
        def ok = article(acta, record('Wrong', '9999-9999'), record('Acta Physica', ' 1234\u2013567x '))
        def byIssn = article(acta, record('Physics Letters', '2222-3333'))
        def byTitle = article(noIssn, record('Acta Botanica'))
        def edited = article(noIssn, record('Acta Botanica'))
        // A save through the repository records a revision by a user, and the test expects such an
        // article to be counted as edited and left on its journal.
        bean('workRepository').saveOrUpdateWorkWithCrmAsynch(edited, 'editor@mail.example')
        def unknown = article(noIssn, record('Unknown Journal'))
        article(acta)
        article(acta, '<bwmeta><element')
        article(acta, '<bwmeta><element level="book"><name>A book</name></element></bwmeta>')

        runScript('CleanupJournals')

        assert output.contains("SEEMS_OK: article id: ${ok.idWork}")
        assert journalOf(ok).id == acta.id
        assert journalOf(byIssn).id == letters.id
        assert journalOf(byTitle).id == botanica.id
        assert journalOf(edited).id == noIssn.id
        assert journalOf(unknown).id == noIssn.id
        assert output.contains('Could not find InboundWork')
        assert output.contains('Error while processing Article')
        assert output.contains("The converted work is not an Article, it's a Work")
        assert output.contains('Fixed by ISSN:        1')
        assert output.contains('Fixed by exact title: 1')
        assert output.contains('Not fixed - edited by user: 1')
        assert output.contains('Not fixed - could not find a corresponding Journal: 1')
    }

    @Test
    void cleanupJournalsAcceptsTitlesUpToDistanceThree() {
        def journal = save(new Journal(title: 'Acta Physica'))
        save(new Journal(title: 'Acta Phy'))
        // 'Acta Phys' is three deletions from 'Acta Physica', so it passes; 'Acta Phy' is four
        // away, so that article is a problem and is moved to the journal with that exact title.
        def close = article(journal, record('Acta Phys'))
        def far = article(journal, record('Acta Phy'))

        runScript('CleanupJournals')

        assert output.contains("SEEMS_OK: article id: ${close.idWork}")
        assert output.contains("PROBLEM: article id: ${far.idWork}")
        assert output.contains('Fixed by exact title: 1')
    }

    @Test
    void cleanupJournalsTriesTheIssnBeforeTheTitle() {
        def current = save(new Journal(title: 'Current', issn: '1111-1111'))
        def byIssn = save(new Journal(title: 'Other', issn: '2222-3333'))
        save(new Journal(title: 'Named'))
        def article = article(current, record('Named', '2222-3333'))

        runScript('CleanupJournals')

        assert journalOf(article).id == byIssn.id
    }
}
