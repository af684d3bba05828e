/*
 * Each test gets a new Spring context on its own H2 database, plus helpers to save, fetch beans
 * and count output.
 */
package pl.edu.icm.sedno.console

import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.springframework.context.support.GenericApplicationContext

/** Runs a copy of a script, with its template values filled in, through the runner on an in-memory database. */
abstract class ScriptTestSupport {

    /**
     * Numbers the in-memory databases so no test sees another's rows and generated ids start
     * afresh.
     */
    private static int databases

    @Rule
    public TemporaryFolder folder = new TemporaryFolder()

    GenericApplicationContext ctx
    String output

    @Before
    void createContext() {
        ctx = SednoContext.create("jdbc:h2:mem:script-test-${databases++}")
    }

    @After
    void closeContext() {
        SednoContext.close(ctx)
    }

    def bean(String name) {
        ctx.getBean(name)
    }

    def save(Object... objects) {
        objects.each { bean('dataObjectDAO').saveOrUpdate(it) }
        // Saves in the order given and returns the last object, so a caller can save dependencies
        // and keep the main one.
        objects[-1]
    }

    def runScript(String name, Map<String, String> values = [:]) {
        String text = new File("src/main/groovy/${name}.groovy").getText('UTF-8')
        values.each { from, to ->
            assert text.contains(from)
            text = text.replace(from, to)
        }
        File script = new File(folder.root, "${name}.groovy")
        script.setText(text, 'UTF-8')
        def console = System.out
        def buffer = new ByteArrayOutputStream()
        System.out = new PrintStream(buffer, true, 'UTF-8')
        try {
            // The finally block restores the console and keeps the output even when a test expects
            // the script to throw.
            return ScriptRunner.run(ctx, script)
        } finally {
            System.out = console
            output = buffer.toString('UTF-8')
            print output
        }
    }

    /** The change requests recorded for o, oldest first. */
    List revisions(Object o) {
        bean('changeRequestManager').getRootRevisions(o)
    }

    int count(String text) {
        output.count(text)
    }
}
