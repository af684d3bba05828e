/*
 * Builds a Catalan dictionary language with labels and sort order, then saves it through the DAO
 * bean.
 */
import pl.edu.icm.sedno.model.dict.Language

dataObjectDAO = ctx.getBean("dataObjectDAO")

Language lang = new Language("ca")
lang.setLabelPl("Katalo\u0144ski")
lang.setLabelEn("Catalan")
lang.setOrd(9)

log.info("adding lang + " + lang)
dataObjectDAO.saveOrUpdate(lang)
log.info("lang saved")
