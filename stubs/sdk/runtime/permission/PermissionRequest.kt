/*
 * Stand-in for the runtime-permission library's request type (the library is not served): one
 * Android permission to ask for.
 */
package runtime.permission

class PermissionRequest(val permission: String)
