/*
 * A Room insertion adapter that writes Dependency rows, each linking a work spec id to a
 * prerequisite id. Rows that break a table constraint are skipped instead of failing the insert.
 */
package unnamed;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

class DependencyInsertionAdapter extends EntityInsertionAdapter<Dependency> {

    final DependencyDaoImpl dao;


    DependencyInsertionAdapter(DependencyDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "INSERT OR IGNORE INTO `Dependency`(`work_spec_id`,`prerequisite_id`) VALUES (?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Dependency dependency) {
        // Placeholders are 1-based and follow the column order in createQuery: 1 is work_spec_id
        // and 2 is prerequisite_id. Null ids are bound as SQL NULL.
        if (dependency.workSpecId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, dependency.workSpecId);
        }
        if (dependency.prerequisiteId == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, dependency.prerequisiteId);
        }
    }

}
