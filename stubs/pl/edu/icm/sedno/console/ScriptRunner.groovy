// Stand-in for the application's script console: builds the context, binds ctx and log, runs the
// Groovy script file named on the command line and prints what it returns.
package pl.edu.icm.sedno.console

import org.apache.logging.log4j.LogManager
import org.springframework.context.ApplicationContext

class ScriptRunner {

    static void main(String[] args) {
        def ctx = SednoContext.create(System.getProperty('sedno.db.url', 'jdbc:h2:./data/sedno'))
        try {
            println run(ctx, new File(args[0]))
        } finally {
            SednoContext.close(ctx)
        }
    }

    static Object run(ApplicationContext ctx, File script) {
        def binding = new Binding(ctx: ctx, log: LogManager.getLogger(script.name - '.groovy'))
        new GroovyShell(binding).evaluate(script)
    }
}
