// Stand-in for the application's unstored extras of a work, filled by the importer.
package pl.edu.icm.sedno.model

class WorkExt {

    Journal importedJournal
}
