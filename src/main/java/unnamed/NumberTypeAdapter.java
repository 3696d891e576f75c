package unnamed;

import java.io.IOException;

final class NumberTypeAdapter extends com.google.gson.TypeAdapter<Number> {

	/**
	 * Passes the number straight to JsonWriter, which writes a null value as JSON null.
	 */
	@Override
	public void write(com.google.gson.stream.JsonWriter out, Number value) throws IOException
	{
		out.value(value);
	}

	@Override
	public Number read(com.google.gson.stream.JsonReader in) throws IOException
	{
		// Reads JSON null as a null value and keeps other numbers in their textual form.
		if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		return new com.google.gson.internal.LazilyParsedNumber(in.nextString());
	}
}
