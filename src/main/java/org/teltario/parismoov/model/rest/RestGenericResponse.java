/*
 * Base class for REST response bindings, providing a status string and a reflective toString.
 */
package org.teltario.parismoov.model.rest;

import java.lang.reflect.Field;

public class RestGenericResponse {

	public String status;
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.getClass().getName());
		try {
			
			// Only fields declared on the runtime class are listed, so the inherited status never
			// appears.
			for (Field field : this.getClass().getDeclaredFields()){
				builder.append(field.getName());
				builder.append(" : ");
				// A null value or an inaccessible field throws here, and the empty catch then cuts
				// the output short at that point.
				builder.append(field.get(this).toString());
			}
		} catch (Exception e) {
		}
		return builder.toString();
	}
	
}
