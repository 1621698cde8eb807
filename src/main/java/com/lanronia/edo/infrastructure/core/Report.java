/*
 * Report source; all of its members come from DataSource.
 */
package com.lanronia.edo.infrastructure.core;

public class Report extends DataSource implements IReport {


}
