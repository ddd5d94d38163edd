package io.realm;

// Stands in for Realm's configuration (q) and its builder (q.a): name, delete the stored data when
// the schema version changed, schema version, build.
public class q {
    final String name;
    final boolean deleteIfMigrationNeeded;
    final long version;

    private q(a builder) {
        name = builder.name;
        deleteIfMigrationNeeded = builder.deleteIfMigrationNeeded;
        version = builder.version;
    }

    public static class a {
        private String name;
        private boolean deleteIfMigrationNeeded;
        private long version;

        public a a(String name) {
            this.name = name;
            return this;
        }

        public a a() {
            deleteIfMigrationNeeded = true;
            return this;
        }

        public a a(long version) {
            this.version = version;
            return this;
        }

        public q b() {
            return new q(this);
        }
    }
}
