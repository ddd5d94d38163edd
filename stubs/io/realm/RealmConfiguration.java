package io.realm;

// Stands in for Realm's configuration and its builder: name, delete the stored data when the schema
// version changed, schema version, build.
public class RealmConfiguration {
    final String name;
    final boolean deleteIfMigrationNeeded;
    final long version;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        deleteIfMigrationNeeded = builder.deleteIfMigrationNeeded;
        version = builder.version;
    }

    public static class Builder {
        private String name;
        private boolean deleteIfMigrationNeeded;
        private long version;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            deleteIfMigrationNeeded = true;
            return this;
        }

        public Builder schemaVersion(long version) {
            this.version = version;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
