package unnamed;

import java.io.IOException;

final class NumberTypeAdapterTwo extends com.google.gson.TypeAdapter<Number> {

	@Override
	public void write(com.google.gson.stream.JsonWriter out, Number value) throws IOException
	{
		// Passes the number straight to JsonWriter, which writes a null value as JSON null.
		out.value(value);
	}

	@Override
	public Number read(com.google.gson.stream.JsonReader in) throws IOException
	{
		if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		return new com.google.gson.internal.LazilyParsedNumber(in.nextString());
	}
}
