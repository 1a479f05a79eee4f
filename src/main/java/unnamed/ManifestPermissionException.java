/*
 * Unchecked exception naming a permission missing from the manifest; a null permission gives a
 * message that none are registered.
 */
package unnamed;

class ManifestPermissionException extends RuntimeException {

    ManifestPermissionException(String permission) {
        super(permission == null
                ? "No permissions are registered in the manifest file"
                : permission + ": Permissions are not registered in the manifest file");
    }

}
