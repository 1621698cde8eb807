/*
 * Lists the two data types a repository property value can take.
 */
package com.lanronia.repository.errepo.client.types.internal;

public enum ERRepoDataType {
	STRING,
	INTEGER
}
