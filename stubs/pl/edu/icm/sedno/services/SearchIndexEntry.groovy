// Stand-in for one document of the search index, kept in the database under its key.
package pl.edu.icm.sedno.services

import javax.persistence.*

@Entity
class SearchIndexEntry {

    @Id
    @Column(name = 'index_key')
    String indexKey
}
