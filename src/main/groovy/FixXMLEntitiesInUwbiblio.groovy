/*
 * Repairs work titles that hold escaped character references: it loads candidate works, rewrites
 * each title with fixText and saves only the ones whose text changed. The script tallies fixed,
 * failed and skipped works and prints them as a summary at the end.
 */
import org.apache.commons.lang.StringEscapeUtils
import org.hibernate.NonUniqueObjectException
import com.sun.org.apache.xerces.internal.util.XMLChar

println "Starting"
println "Getting dao..."
dao = ctx.getBean("dataObjectDAO")
println "Getting user service..."
userService = ctx.getBean("userService")
def userName = "admin.console"
println "Getting technical user $userName"
user = userService.getByLogin(userName)
println "Got user: $user"
workRepository = ctx.getBean("workRepository")

println "Getting works..."
// Only titles containing the characters "&#" are matched, and a run handles at most 5000 works.
works = dao.findByHQLmax("from Work where original_title like '%&#%'", 5000)
println "Got results: "+ works.size()

fixed = 0
failed = 0
skipped = 0
println "Working..."
for (work in works) {
	w = workRepository.getInitializedWork(work.getIdWork())
	title = w.getOriginalTitle()
	title2 = fixText(title)

	// A title stays the same when nothing in it decodes to another character, for example a stray
	// "&#" with no closing semicolon.
	if (title2 != title) {
		w.setOriginalTitle(title2)
		println "Will save the work, fix title >$title< to >$title2<"
		try {
			workRepository.saveOrUpdateWorkWithCrmAsynch(w, userName)
			fixed++
		} catch( NonUniqueObjectException e) {
			println "Failed to fix object!"
			println "Message: $e"
			failed++
		}
	} else {
		println "After fix still the same: "+title
		skipped++
	}
}

println "Summary: fixed: $fixed failed: $failed skipped: $skipped"

println("done") // end of script

// Unescapes XML entities and drops characters that are not valid in XML
def fixText(text) {
	text = StringEscapeUtils.unescapeXml(text)
    res = ""
    for (c in text) {
       // For example, "&#1;" decodes to code point 1, which XML rejects, so it is dropped and 1 is
       // printed.
       if (!XMLChar.isValid((int) c.toCharacter())) {
           x = (int) c
           println("Invalid character found: $x")
       }
       else {
           res = res + c
       }
    }
    return res
}
